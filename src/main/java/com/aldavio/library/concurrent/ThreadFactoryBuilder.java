/*
 * Builds a ThreadFactory that first creates each thread with an underlying factory, which is
 * Executors.defaultThreadFactory when none was set. It then applies the configured name format,
 * daemon flag, priority and uncaught-exception handler to that thread. WrapperThreadFactory keeps
 * a reference to the builder instead of copying its settings, so builder changes made after
 * build() still apply to threads created later.
 */
package com.aldavio.library.concurrent;

import com.aldavio.library.util.Util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public class ThreadFactoryBuilder {

	protected String nameFormat;
	/**
	 * Because these defaults are non-null, newThread always overwrites the daemon flag and
	 * priority that the underlying factory set.
	 */
	protected Boolean daemon = false;
	protected Integer priority = Thread.NORM_PRIORITY;
	protected Thread.UncaughtExceptionHandler handler;

	private ThreadFactory factory;

	public ThreadFactoryBuilder nameFormat(final String nameFormat) {
		// The format is later passed to String.format with the thread counter as its only
		// argument.
		Util.assertTrue(StringUtils.isNotBlank(nameFormat), "Thread name format cannot be null or empty.");
		this.nameFormat = nameFormat;
		return this;
	}

	/**
	 * Unlike the other setters, this returns void and cannot be chained.
	 */
	public void underlyingFactory(final ThreadFactory factory) {
		this.factory = factory;
	}

	public ThreadFactory build() {
		return new WrapperThreadFactory(this, factory == null ? Executors.defaultThreadFactory() : factory);
	}

	protected static class WrapperThreadFactory implements ThreadFactory {

		protected ThreadFactoryBuilder builder;
		protected ThreadFactory underlyingFactory;
		/**
		 * Starts at 1 and advances only when a name format is set, so "worker-%d" yields worker-1,
		 * worker-2 and so on; being atomic, concurrent newThread calls get distinct numbers.
		 */
		protected AtomicInteger count = new AtomicInteger(1);

		public WrapperThreadFactory(final ThreadFactoryBuilder builder, final ThreadFactory underlyingFactory) {
			this.builder = builder;
			this.underlyingFactory = underlyingFactory;
		}

		public Thread newThread(final Runnable r) {
			final Thread t = underlyingFactory.newThread(r);
			if (builder.nameFormat != null) {
				t.setName(String.format(builder.nameFormat, count.getAndIncrement()));
			}
			if (builder.daemon != null) {
				t.setDaemon(builder.daemon);
			}
			if (builder.priority != null) {
				t.setPriority(builder.priority);
			}
			if (builder.handler != null) {
				t.setUncaughtExceptionHandler(builder.handler);
			}
			return t;
		}
	}

	public ThreadFactoryBuilder priority(final int priority) {
		this.priority = priority;
		return this;
	}

	public ThreadFactoryBuilder uncaughtExceptionHandler(final Thread.UncaughtExceptionHandler handler) {
		this.handler = handler;
		return this;
	}

	public ThreadFactoryBuilder daemon(final boolean daemon) {
		this.daemon = daemon;
		return this;
	}

}
