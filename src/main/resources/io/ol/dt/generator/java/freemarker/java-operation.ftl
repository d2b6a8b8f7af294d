<#assign inputClass = rpcUtils.toClassName(model.inputEntityDefinition.name)>
package ${package};

import io.ol.core.annotation.RpcOperationOutput;
import io.ol.core.rpc.operation.Operation;
import org.obnelor.core.rpc.RpcEntity;

import java.util.HashMap;
import java.util.Map;

public class ${rpcUtils.toClassName(model.name)}Operation implements Operation<${inputClass}> {

    private final String path = "${model.path}";

    private final ${inputClass} input;

    ${rpcUtils.printRpcOperationOutputAnnotations(model)}
    private final Map<Integer, RpcEntity> outputMap = new HashMap<>();

    public ${rpcUtils.toClassName(model.name)}Operation(${inputClass} input) {
        this.input = input;
<#list model.outputEntityDefinitionMap as statusCode, output>
        outputMap.put(${statusCode?c}, new ${rpcUtils.toClassName(output.name)}());
</#list>
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public ${inputClass} getInput() {
        return input;
    }

    @Override
    public Map<Integer, RpcEntity> getOutputMap() {
        return outputMap;
    }
}
