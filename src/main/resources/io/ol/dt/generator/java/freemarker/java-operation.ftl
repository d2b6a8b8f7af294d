<#assign inputClass = rpcUtils.toClassName(model.inputEntityDefinition.name)>
package ${package};

import com.fasterxml.jackson.module.kotlin.ExtensionsKt;
import io.ol.core.annotation.RpcOperationOutput;
import io.ol.core.rpc.operation.Operation;
import io.ol.core.rpc.operation.OperationDefinition;
import org.obnelor.core.rpc.RpcEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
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

    /**
     * The definition the hub holds for this operation, generated beside this class.
     */
    @Override
    public OperationDefinition operationDefinition() {
        try (InputStream json = getClass().getResourceAsStream("${model.name}-operation.json")) {
            return ExtensionsKt.jacksonObjectMapper().readValue(json, OperationDefinition.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
