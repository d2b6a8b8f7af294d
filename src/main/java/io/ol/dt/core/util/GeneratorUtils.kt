/*
 * Builds one model for each method of each contract in a project descriptor, collecting the class
 * models derived from that method's input and output types. Both input and output are resolved
 * against the same per-method package, so their models share one set. A method with neither input
 * nor output still gets a model, with an empty set.
 */
package io.ol.dt.core.util

import io.ol.dt.core.extension.toPackagePath
import io.ol.dt.core.freemarker.service.FreemarkerServiceUtils
import io.ol.dt.core.model.generate.ClassModel
import io.ol.dt.core.model.generate.MethodClassModel
import io.ol.dt.core.model.generate.ProjectDescriptor

object GeneratorUtils {
    
    fun getServiceClassModels(projectDescriptor: ProjectDescriptor): Set<MethodClassModel> {
        val result = mutableSetOf<MethodClassModel>()
        for (contract in projectDescriptor.contracts) {
            val serviceClassName = FreemarkerServiceUtils.toClassName(contract.name)
            // The directory segment is the lowercased class name, so for a contract whose class
            // name is "UserService" the segment is "userservice".
            val serviceDirName = serviceClassName.toLowerCase()
            
            for (method in contract.methods) {
                // Slash-separated path such as "base/services/userservice/get", which is converted
                // by toPackagePath before use.
                val basePackage = "${projectDescriptor.basePackage}/services/${serviceDirName}/${method.name}"
                // One mutable set is filled by both calls below, so input and output models end up
                // in a single collection.
                val classModels = mutableSetOf<ClassModel>()
                method.input?.let {
                    FreemarkerServiceUtils.getClassModels(
                        it,
                        classModels,
                        basePackage.toPackagePath(),
                        true
                    )
                }
                method.output?.let {
                    FreemarkerServiceUtils.getClassModels(
                        it,
                        classModels,
                        basePackage.toPackagePath(),
                        true
                    )
                }
                
                result.add(
                    MethodClassModel(
                        method.name,
                        classModels
                    )
                )
            }
        }
        
        return result
    }
}
