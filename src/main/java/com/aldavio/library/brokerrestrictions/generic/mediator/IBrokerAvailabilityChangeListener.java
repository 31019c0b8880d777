/*
 * Callback that is told which BrokerAvailabilityMediator changed its data.
 */
package com.aldavio.library.brokerrestrictions.generic.mediator;

public interface IBrokerAvailabilityChangeListener {

	public void onBrokerDataChange(final BrokerAvailabilityMediator mediatorThatIChangedData);

}
