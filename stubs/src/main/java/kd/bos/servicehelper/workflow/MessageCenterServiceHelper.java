// Stand-in of the host platform (kd.bos API): the message centre prints each message as one JSON line.
package kd.bos.servicehelper.workflow;

import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {

    public static void batchSendMessages(List<MessageInfo> messageInfos) {
        for (MessageInfo messageInfo : messageInfos) {
            System.out.println(JSON.toJSONString(messageInfo));
        }
    }
}
