/*
 * Returns a Commons Logging log named after TorravioLogger, whatever class asks for it.
 */
package com.torravio.common.logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TorravioLogger {

	public static Log getLogger() {
		return LogFactory.getLog(TorravioLogger.class);
	}

}
