package com.aldavio.library.security.exchange.data;

import com.aldavio.library.security.exchange.ExchangeProtection;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class maintains the mapping between exchange name and the
 * corresponding Exchange instance.
 * 
 */
public final class ExchangesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Map which keeps a mapping between exchange name and it's corresponding
	 * exchange object.
	 */
	private final Map<String, Exchange> exchangeMap = new ConcurrentHashMap<String, Exchange>();
	/**
	 * Exposed through getLock so callers can hold it across several reads; only clear takes the
	 * write lock, while update and delete rely on the concurrent map alone.
	 */
	private final ReadWriteLock reentrantLock = new ReentrantReadWriteLock();

	/**
	 * Constructs an instance of ExchangesInfo, provided the supplied
	 * protection object is valid, else throws an exception.
	 * 
	 * @param exchangeProtection
	 */
	public ExchangesInfo(final ExchangeProtection exchangeProtection) {
		ExchangeProtection.throwExceptionIfNotProtected(exchangeProtection);
	}

	public Collection<Exchange> getExchanges() {
		getLock().readLock().lock();
		try {
			// The lock covers only creating the view; the returned view is live and is read after
			// the lock is released.
			return Collections.unmodifiableCollection(exchangeMap.values());
		} finally {
			getLock().readLock().unlock();
		}
	}

	public void updateExchangeData(final Exchange exchangeData, final ExchangeProtection exchangeProtection) {
		ExchangeProtection.throwExceptionIfNotProtected(exchangeProtection);
		// Keyed by exchange name, so an exchange with the same name replaces the earlier one; a
		// null name makes the ConcurrentHashMap throw NullPointerException.
		exchangeMap.put(exchangeData.getExchangeName(), exchangeData);
	}

	public void deleteExchangeData(final Exchange exchangeData, final ExchangeProtection exchangeProtection) {
		ExchangeProtection.throwExceptionIfNotProtected(exchangeProtection);
		// Removes by name, so the given instance need not be the stored one.
		exchangeMap.remove(exchangeData.getExchangeName());
	}

	public ReadWriteLock getLock() {
		return reentrantLock;
	}

	public Map<String, Exchange> getExchangeMap() {
		getLock().readLock().lock();
		try {
			return Collections.unmodifiableMap(exchangeMap);
		} finally {
			getLock().readLock().unlock();
		}
	}

	public void clear(final ExchangeProtection exchangeProtection) {
		ExchangeProtection.throwExceptionIfNotProtected(exchangeProtection);
		// Waits for callers holding the read lock from getLock before clearing.
		getLock().writeLock().lock();
		try {
			exchangeMap.clear();
		} finally {
			getLock().writeLock().unlock();
		}
	}

}
