/*
 * Turns a business event into in-app notices about new purchase tasks. handleEvent parses the
 * event variables as JSON and reads the nested "billInfo" JSON map, whose keys are used as user
 * ids and whose list values hold task ids. It loads those tasks from pssc_mytask and groups their
 * numbers into one text per handleuser. For each billInfo key, wrapMessageInfo wraps that text
 * into a MessageInfo, and all of them go out in one batch send; every path returns the event id.
 */
package kd.scm.pssc.mservice.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class PsscTaskSendMsgEvent implements IEventServicePlugin {

	@Override
	public Object handleEvent(KDBizEvent evt) {
		// Blank variables or a blank billInfo entry end the handler early without sending
		// anything.
		String variables = evt.getVariables();
		if(StringUtils.isBlank(variables)){
			return evt.getEventId();
		}
		Map<String,Object> param = SerializationUtils.fromJsonString(variables, Map.class);
		String billInfoStr = (String) param.get("billInfo");
		if(StringUtils.isBlank(billInfoStr)){
			return evt.getEventId();
		}
		// param is reassigned here, so the keys read later are those of billInfo, not of the outer
		// variables.
		param = SerializationUtils.fromJsonString(billInfoStr, Map.class);
		Collection<Object> values  =param.values();
		Set<Long> ids = new HashSet<Long>(1);
		// Only list values give ids; each element is parsed from its string form, so numbers and
		// numeric strings both work, nulls are skipped, and the set drops duplicates.
		for(Object value : values){
			if(value instanceof List){
				List list = (List)value;
				for (Object billId : list) {
					if (billId != null) {
						Long id = Long.valueOf(String.valueOf(billId));
						ids.add(id);
					}
				}
			}
		}
		DynamicObjectCollection billInfos = QueryServiceHelper.query("pssc_mytask", "id,number,handleuser",
				new QFilter[] { new QFilter("id", "in", ids) });
		Map<String,StringBuilder> messageInfo= new HashMap<String,StringBuilder>(billInfos.size());
		Map<String,List<String>> billNumberMap = new HashMap<String,List<String>>(billInfos.size());
		// The first task of a user creates the header text and number list; each task then appends
		// its number on a new line. For example, tasks T1 and T2 handled by user 1001 give one
		// text for 1001: the header line, then T1, then T2.
		for(DynamicObject billInfo : billInfos){
			StringBuilder message = messageInfo.get(billInfo.getString("handleuser"));
			List<String> billNums = billNumberMap.get(billInfo.getString("handleuser"));
			if(billNums == null){
				billNums = new ArrayList<String>(1);
				billNumberMap.put(billInfo.getString("handleuser"),billNums);
			}
			if(message == null){
				message = new StringBuilder();
				message.append(ResManager.loadKDString("您有新的采购任务，请及时处理。任务编号:","PsscTaskSendMsgEvent_0","scm-pssc-mservice")).append(System.lineSeparator());
				messageInfo.put(billInfo.getString("handleuser"),message);
			}
			billNums.add(billInfo.getString("number"));
			message.append(billInfo.getString("number")).append(System.lineSeparator());
		}
		Set<String> handlerUser = param.keySet();
		List<MessageInfo> messageInfos  =new ArrayList<MessageInfo>(param.size());
		// Keys come from billInfo, not from the query, so a key gets text only if it equals a
		// handleuser string; keys with no such tasks yield null and are skipped, and a non-numeric
		// key makes Long.valueOf throw.
		for(String userId : handlerUser){
			StringBuilder message = messageInfo.get(userId);
			List<String> numbers = billNumberMap.get(userId);
			MessageInfo userMessage = wrapMessageInfo(Long.valueOf(userId),message,numbers);
			if(userMessage!=null){
				messageInfos.add(userMessage);
			}
		}
		MessageCenterServiceHelper.batchSendMessages(messageInfos);
		return evt.getEventId();
	}
	
	/**
	 * Builds a message with a single recipient; returns null when there is no text or no user,
	 * which handleEvent treats as nothing to send.
	 */
	private MessageInfo wrapMessageInfo(Long userId,StringBuilder message,List<String> numbers){
		if(message ==null || userId==null){
			return null;
		}
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setSenderName(ResManager.loadKDString("业务事件中心","PsscTaskSendMsgEvent_1","scm-pssc-mservice"));
		messageInfo.setMessageTitle(new LocaleString(ResManager.loadKDString("【采购任务通知】","PsscTaskSendMsgEvent_2","scm-pssc-mservice")));
		messageInfo.setMessageContent(new LocaleString(message.toString()));
		List<Long> userIds= new ArrayList<Long>(1);
		userIds.add(userId);
		messageInfo.setUserIds(userIds);
		
		messageInfo.setType("message");
		messageInfo.setEntityNumber("pm_requirapplybill");
		messageInfo.setMessageTag(ResManager.getLocaleString("业务事件中心","PsscTaskSendMsgEvent_1","scm-pssc-mservice"));
		messageInfo.setBizDataId(1L);
		
		// The link opens the pssc_mytask list form under the current domain and carries the
		// account id of the current request context.
		String domainContextUrl=UrlService.getDomainContextUrl();
		StringBuilder url = new StringBuilder();
		url.append(domainContextUrl).append("/index.html?formId=").append("pssc_mytask");
		url.append("&type=list&list_formId=pssc_mytask_list&frombussiness=true");
		url.append("&accountId=").append(RequestContext.get().getAccountId());		
		messageInfo.setContentUrl(url.toString());
		messageInfo.setNestBillno("1");
		messageInfo.setSignleEmail(true);
		return messageInfo;
	}
}
