/*
 * Stream and text helpers over classpath resources and files: reading whole contents or lines as
 * UTF-8, and closing objects without failing. The readFileToString and readLines overloads that
 * take a stream close it when done, while readFileToStream and readUniqueClasspathResouces hand an
 * open stream to the caller.
 */
package com.talroria.idas.alice.core.util;

import com.talroria.idas.alice.core.exception.UamException;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public abstract class InOutUtils {


	/**
	 * Null entries are skipped; a Closeable is closed directly, and any other object gets a public
	 * no-argument close looked up through ClazzUtils, which reloads its class by name via the
	 * context loader and throws UamException if that fails.
	 */
	public static void closeQuietly(Object... objects){
		
			for(Object obj:objects){
				if(obj!=null){
					if (obj instanceof Closeable) {
						try {
								((Closeable) obj).close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
					// A Closeable is closed once, above; only other objects are closed by reflection.
					Method method = obj instanceof Closeable ? null : ClazzUtils.getMethod(obj.getClass().getName(),"close");
					if(method!=null){
						ClazzUtils.invokeQuietly(obj, method);
					}
				}
			}
	}

	/**
	 * Reads from the classpath, not the filesystem, despite the parameter name.
	 */
	public static InputStream readFileToStream(String fileName) {

		Resource res=new ClassPathResource(fileName);
		try {
			return res.getInputStream();
		} catch (IOException e) {
			throw new UamException(e);
		}
	}

	public static InputStream readUniqueClasspathResouces(String classPathFileName){
		PathMatchingResourcePatternResolver  resolver = new PathMatchingResourcePatternResolver ();
		Resource[] resources = null;
		try {
			// classpath* searches every classpath root, so the same path in two jars counts as a
			// duplicate and fails instead of picking one.
			resources = resolver.getResources("classpath*:" + classPathFileName); 
		} catch (IOException e) {
			throw new UamException(e);
		} 
		 
		if(resources!=null&&resources.length>1){
			throw new UamException("Duplicated Reousrces:"+classPathFileName);
		}else if(resources==null||resources.length==0){
			throw new UamException("Resource not found:"+classPathFileName);
		}else{
			try {
				return resources[0].getInputStream();
			} catch (IOException e) {
				throw new UamException(e);
			}
		}	
	}
	public static String readFileToString(String classPathFileName ){
		Resource res=new ClassPathResource(classPathFileName);
		try {
			return readFileToString( res.getInputStream());
		} catch (IOException e) {
			throw new UamException(e);
		}
	}

	public static String readFileToString(InputStream is){
		try {
			BufferedInputStream in=new BufferedInputStream(is);
			return IOUtils.toString(in, "UTF-8");
		} catch (IOException e) {
			throw new UamException(e);
		}finally{
			// The caller's stream is closed here even when reading fails.
			closeQuietly(is);
		}

	}
	public static String readFile(String fileName ){
		InputStream is=null;
		BufferedInputStream in=null;
		try {
			// fileName is a filesystem path, unlike readFileToString, which reads the classpath.
			is=new FileInputStream(fileName);
			in=new BufferedInputStream(is);
			return IOUtils.toString(in, "UTF-8");
		} catch (IOException e) {
			throw new UamException(e);
		}finally{
			closeQuietly(is,in);
		}

	}
	public static List readLines(InputStream inStream){
		try {
			return IOUtils.readLines(inStream, "UTF-8");
		} catch (IOException e) {
			throw new UamException(e);
		}finally{
			IOUtils.closeQuietly(inStream);
		}
	}

	/**
	 * Reads a classpath resource; the elements are Strings, so the unchecked cast only suits T =
	 * String.
	 */
	public static <T> List<T> readLines(String fileName){
		InputStream inStream=readFileToStream( fileName);
		return (List<T>)readLines(inStream );
	}
}
