/*
 * Finds and loads every class under the given packages on the classpath. getAllClass walks the
 * packages breadth-first with a queue of slash-separated paths, turns each .class resource into a
 * Class through getClassFromResource, and queues each subdirectory as another package.
 */
package org.obnelor.utils

import java.net.URLDecoder
import java.util.LinkedList
import org.springframework.core.io.Resource
import org.springframework.core.io.support.PathMatchingResourcePatternResolver
import org.springframework.core.io.support.ResourcePatternResolver
import org.springframework.util.ClassUtils

object DirectoryUtil {

    private const val CLASS_EXT = ".class"

    fun getAllClass(packages: List<String>): List<Class<*>> {
        val resourcePatternResolver: ResourcePatternResolver = PathMatchingResourcePatternResolver()

        val result = mutableListOf<Class<*>>()
        val packageNames = packages.map { it.replace("\\.".toRegex(), "/") }
        val packagesToScan = LinkedList(packageNames)
        while (!packagesToScan.isEmpty()) {
            val currentPackage = packagesToScan.poll()
            // The classpath*: prefix lists the direct children of this path in every classpath
            // root, so one pass covers a package that is split across roots.
            val resources = resourcePatternResolver.getResources("classpath*:$currentPackage/*")

            val classResources = resources.filter { it.filename!!.endsWith(CLASS_EXT) }
            result.addAll(classResources.map { getClassFromResource(currentPackage, it) })

            // Resource.file works only for file-system resources, so entries inside jars are
            // skipped. A package in several classpath roots is queued once.
            val dirResources = resources.filter { !it.filename!!.endsWith(CLASS_EXT) }.filter { it: Resource -> it.isFile && it.file.isDirectory }
            for (dirResource in dirResources) {
                val subPackage = "$currentPackage/" + dirResource.filename
                if (subPackage !in packagesToScan) packagesToScan.add(subPackage)
            }
        }
        return result
    }

    fun getClassFromResource(packagePath: String, resource: Resource): Class<*> {
        val resourcePath = URLDecoder.decode(resource.uri.toString(), Charsets.UTF_8.name())
        // Cuts from the package path up to the extension, e.g. file:/out/org/x/Foo.class with
        // org/x gives org/x/Foo, which then becomes org.x.Foo.
        val subPath = resourcePath.substring(resourcePath.indexOf(packagePath), resourcePath.indexOf(CLASS_EXT))
        // Class.forName also initializes each class it loads.
        return Class.forName(ClassUtils.convertResourcePathToClassName(subPath))
    }
}
