// Stand-in of the host platform: the runner. It loads DATA.json into the store, runs one command as
// the host would, prints the answer (a String as it is, else JSON) and writes the store back.
//   operate ENTITY OPERATION ID,ID | event PLUGIN-CLASS VARIABLES-JSON
//   invoke CLOUD APP SERVICE METHOD [JSON-ARG...] | upgrade CLASS
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import com.alibaba.fastjson.JSON;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public final class Host {

    private Host() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: DATA.json operate|event|invoke|upgrade ...");
            System.exit(2);
        }
        Path data = Paths.get(args[0]);
        Store.fill(Files.exists(data) ? new String(Files.readAllBytes(data), StandardCharsets.UTF_8) : "{}");
        Object answer = run(Arrays.copyOfRange(args, 1, args.length));
        System.out.println(answer instanceof String ? answer : JSON.toJSONString(answer));
        Files.write(data, Store.dump().getBytes(StandardCharsets.UTF_8));
    }

    private static Object run(String[] command) {
        switch (command[0]) {
            case "operate":
                String[] ids = command[3].split(",");
                DynamicObject[] objects = new DynamicObject[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    objects[i] = new DynamicObject(EntityMetadataCache.getDataEntityType(command[1]));
                    objects[i].set("id", Long.valueOf(ids[i].trim()));
                }
                return OperationServiceHelper.executeOperate(command[2], command[1], objects, OperateOption.create());
            case "event":
                IEventServicePlugin plugin = (IEventServicePlugin) Metadata.newInstance(command[1]);
                return plugin.handleEvent(new KDBizEvent(command.length > 2 ? command[2] : null));
            case "invoke":
                Object[] paras = Arrays.stream(command, 5, command.length).map(JSON::parse).toArray();
                return DispatchServiceHelper.invokeBizService(command[1], command[2], command[3], command[4], paras);
            case "upgrade":
                return ((IUpgradeService) Metadata.newInstance(command[1])).afterExecuteSqlWithResult(null, null, null, null);
            default:
                throw new IllegalArgumentException("unknown command: " + command[0]);
        }
    }
}
