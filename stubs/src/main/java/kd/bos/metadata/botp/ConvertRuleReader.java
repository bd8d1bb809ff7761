// Stand-in of the host platform (kd.bos API): reads the conversion rules of the metadata files.
package kd.bos.metadata.botp;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.botp.ConvertRuleElement;
import standin.Metadata;

public class ConvertRuleReader {

    public List<ConvertRuleElement> loadRules(String sourceEntityNumber, String targetEntityNumber) {
        return Metadata.rules().stream()
                .filter(rule -> rule.getSourceEntityNumber().equals(sourceEntityNumber)
                        && rule.getTargetEntityNumber().equals(targetEntityNumber))
                .collect(Collectors.toList());
    }
}
