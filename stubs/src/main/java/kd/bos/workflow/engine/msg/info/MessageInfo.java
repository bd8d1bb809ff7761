// Stand-in of the host platform (kd.bos API): a message of the message centre, kept as its named values.
package kd.bos.workflow.engine.msg.info;

import java.util.LinkedHashMap;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class MessageInfo extends LinkedHashMap<String, Object> {

    public void setSenderName(String senderName) {
        put("senderName", senderName);
    }

    public void setMessageTitle(LocaleString messageTitle) {
        put("messageTitle", messageTitle.getLocaleValue());
    }

    public void setMessageContent(LocaleString messageContent) {
        put("messageContent", messageContent.getLocaleValue());
    }

    public void setUserIds(List<Long> userIds) {
        put("userIds", userIds);
    }

    public void setType(String type) {
        put("type", type);
    }

    public void setEntityNumber(String entityNumber) {
        put("entityNumber", entityNumber);
    }

    public void setMessageTag(LocaleString messageTag) {
        put("messageTag", messageTag.getLocaleValue());
    }

    public void setBizDataId(Long bizDataId) {
        put("bizDataId", bizDataId);
    }

    public void setContentUrl(String contentUrl) {
        put("contentUrl", contentUrl);
    }

    public void setNestBillno(String nestBillno) {
        put("nestBillno", nestBillno);
    }

    public void setSignleEmail(boolean signleEmail) {
        put("signleEmail", signleEmail);
    }
}
