/*
 * Converts a value to the requested class through Commons BeanUtils' ConvertUtils.
 */
package com.torravio.common;

import org.apache.commons.beanutils.ConvertUtils;

public final class BeanManager {

	public static Object convertObject(Object pObject, Class<?> pClass) {
		return ConvertUtils.convert(pObject, pClass);
	}

}
