package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class provides handy static methods to reflect on local classes without a lot of try/catch blocks and error handling. Call through to this with confidence you can avoid the usual hassle of embedding the same code everywhere you want to use reflection.
 */
public class ReflectionFactory {
	/**
	 * Static helpers only; not instantiable.
	 */
	private ReflectionFactory() {
	}
	
	/**
	 * Every lookup helper returns null instead of throwing when the class, member or access is
	 * unavailable.
	 */
	public static Object newObject( String className ) {
		Object object = null;
		if ( null != className ) {
			try {
				Class<?> classObject = Class.forName(className);
				object = classObject.newInstance();
			} catch (ClassNotFoundException e) {
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {
			}
		}
		return object;	
	}
	
	public static Object newObject( Constructor constructor, Object... parameters ) {
		Object object = null;
		if ( null != constructor ) {
			try {
				object = constructor.newInstance(parameters);
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {
			} catch (InvocationTargetException e) {
			}
		}
		return object;	
	}
	
	public static Method getMethod( String className, String methodName, Class<?>... parameterTypes ) {
		Method method = null;
		if ( null != className && null != methodName) {
			try {
				Class<?> classObject = Class.forName(className);
				method = classObject.getMethod(methodName, parameterTypes);
			} catch (ClassNotFoundException e) {
			} catch (IllegalArgumentException e) {
			} catch (NoSuchMethodException e) {
			}
		}
		return method;
	}
	
	public static Class<?> getClassForName( String className ) {
		Class<?> classObject = null;
		try {
			// Class.forName throws NullPointerException on null, which is not caught here.
			classObject = Class.forName(className);
		} catch (ClassNotFoundException e) {	// handle scalar types
			// Primitive names are not loadable classes, so they are mapped by hand; any other
			// unknown name yields null.
			if ( "int".equals(className)) {
				classObject = int.class;
			} else if ( "boolean".equals(className) ) {
				classObject = boolean.class;
			} else if ( "float".equals(className) ) {
				classObject = float.class;
			} else if ( "double".equals(className) ) {
				classObject = double.class;
			} else if ( "char".equals(className) ) {
				classObject = char.class;
			} else if ( "byte".equals(className) ) {
				classObject = byte.class;
			} else if ( "void".equals(className) ) {
				classObject = void.class;
			} else if ( "short".equals(className) ) {
				classObject = short.class;
			} else if ( "long".equals(className) ) {
				classObject = long.class;
			} 
		}
		return classObject;
	}
	
	public static Method getMethodFromStrings( String className, String methodName, String... parameterTypeStrings ) {
		Method method = null;
		
		// Throws NullPointerException when the varargs array itself is null; an unresolved type
		// name leaves a null entry, which then makes the lookup fail and return null.
		Class<?>[] parameterTypes = new Class<?>[parameterTypeStrings.length];
		int i = 0;
		for ( String string : parameterTypeStrings ) {
			Class<?> classObject = getClassForName(string);
			parameterTypes[i++] = classObject;  
		}
	
		if ( null != className && null != methodName) {
			try {
				Class<?> classObject = Class.forName(className);
				method = classObject.getMethod(methodName, parameterTypes);
			} catch (ClassNotFoundException e) {
			} catch (IllegalArgumentException e) {
			} catch (NoSuchMethodException e) {
			}
		}
		return method;
	}

	public static Constructor getConstructorFromStrings( String className, String... parameterTypeStrings) {
		Constructor constructor = null;
		
		Class<?>[] parameterTypes = new Class<?>[parameterTypeStrings.length];
		int i = 0;
		for ( String string : parameterTypeStrings ) {
			Class<?> classObject = getClassForName(string);
			parameterTypes[i++] = classObject;  
		}
	
		if ( null != className) {
			try {
				Class<?> classObject = Class.forName(className);
				constructor = classObject.getConstructor(parameterTypes);
			} catch (ClassNotFoundException e) {
			} catch (IllegalArgumentException e) {
			} catch (NoSuchMethodException e) {
			}
		}
		return constructor;
	}
	
	public static Field getField( String className, String fieldName ) {
		Field field = null;
		if ( null != className && null != fieldName ) {
			try {
				Class<?> classObject = Class.forName(className);
				// getField sees public fields only, including inherited ones.
				field = classObject.getField(fieldName);
			} catch (ClassNotFoundException e) {
			} catch (NoSuchFieldException e) {
			}
		}
		return field;
	}
}
