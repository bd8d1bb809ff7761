// Stand-in of the host platform (kd.bos API): a plug-in of the business event centre.
package kd.bos.bec.api;

import kd.bos.bec.model.KDBizEvent;

public interface IEventServicePlugin {

    Object handleEvent(KDBizEvent evt);
}
