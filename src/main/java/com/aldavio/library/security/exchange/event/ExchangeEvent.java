package com.aldavio.library.security.exchange.event;

import com.aldavio.library.security.exchange.ExchangeProtection;
import com.aldavio.library.security.exchange.data.Exchange;

import java.util.Collections;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/*
 * Internal event carrying the exchanges that were added, updated or deleted.
 */
@SuppressWarnings("nls")
public final class ExchangeEvent {

	/**
	 * collection of newly added exchanges.
	 */
	private Set<Exchange> newlyAddedExchanges;

	/**
	 * collection of updated exchanges.
	 */
	private Set<Exchange> updatedExchanges;

	/**
	 * collection of deleted exchanges.
	 */
	private Set<Exchange> deletedExchanges;

	/**
	 * Constructs an instance of ExchangeEvent.
	 * 
	 * @param exchangeProtection
	 */
	public ExchangeEvent(final ExchangeProtection exchangeProtection) {
		// All three sets start null; the getters still return empty sets.
		ExchangeProtection.throwExceptionIfNotProtected(exchangeProtection);
	}

	/**
	 * @return the newlyAddedExchanges
	 */
	public Set<Exchange> getNewlyAddedExchanges() {
		// Never returns null: a null or empty stored set gives an immutable empty set.
		if (CollectionUtils.isEmpty(newlyAddedExchanges)) {
			return Collections.emptySet();
		}
		// Otherwise this is the stored set itself, not a copy.
		return newlyAddedExchanges;
	}

	/**
	 * @param newlyAddedExchanges
	 *            the newlyAddedExchanges to set
	 */
	public void setNewlyAddedExchanges(Set<Exchange> newlyAddedExchanges, ExchangeProtection exchangeProtection) {
		ExchangeProtection.throwExceptionIfNotProtected(exchangeProtection);
		// Keeps the caller's reference, so later changes to the set show through this event.
		this.newlyAddedExchanges = newlyAddedExchanges;
	}

	/**
	 * @return the updatedExchanges
	 */
	public Set<Exchange> getUpdatedExchanges() {
		if (CollectionUtils.isEmpty(updatedExchanges)) {
			return Collections.emptySet();
		}
		return updatedExchanges;
	}

	/**
	 * @param updatedExchanges
	 *            the updatedExchanges to set
	 */
	public void setUpdatedExchanges(Set<Exchange> updatedExchanges, ExchangeProtection exchangeProtection) {
		ExchangeProtection.throwExceptionIfNotProtected(exchangeProtection);
		this.updatedExchanges = updatedExchanges;
	}

	/**
	 * @return the deletedExchanges
	 */
	public Set<Exchange> getDeletedExchanges() {
		if (CollectionUtils.isEmpty(deletedExchanges)) {
			return Collections.emptySet();
		}
		return deletedExchanges;
	}

	/**
	 * @param deletedExchanges
	 *            the deletedExchanges to set
	 */
	public void setDeletedExchanges(Set<Exchange> deletedExchanges, ExchangeProtection exchangeProtection) {
		ExchangeProtection.throwExceptionIfNotProtected(exchangeProtection);
		this.deletedExchanges = deletedExchanges;
	}

	/**
	 * @return true if any exchange was added, updated or deleted.
	 */
	public boolean isAllowedToTrigger() {
		// True only if at least one of the three sets is non-null and non-empty.
		return CollectionUtils.isNotEmpty(newlyAddedExchanges) || CollectionUtils.isNotEmpty(updatedExchanges) || CollectionUtils.isNotEmpty(deletedExchanges);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Prints the raw fields, so an unset collection shows as null here even though its getter
		// returns an empty set.
		sb.append("Newly added exchanges : ").append(newlyAddedExchanges);
		sb.append(", Updated exchanges : ").append(updatedExchanges);
		sb.append(", Deleted exchanges : ").append(deletedExchanges);
		return sb.toString();
	}

}
