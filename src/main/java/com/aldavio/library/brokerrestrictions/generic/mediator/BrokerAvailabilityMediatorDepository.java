/*
 * Keeps a static registry of BrokerAvailabilityMediator instances held by weak reference, and
 * refreshes every live one when PTSManager reports that an algorithm of type 1 was loaded or
 * removed. Mediators enter through deposit. SharedListener is registered once, when the class
 * initializes, and sends both events to refreshMediators. That pass also drops entries whose
 * mediators have been collected. All access to the list synchronizes on the list itself.
 */
package com.aldavio.library.brokerrestrictions.generic.mediator;

import com.indigo.main.PTSManager;
import com.indigo.utils.AlgorithmEvent;
import com.indigo.utils.AlgorithmEventAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BrokerAvailabilityMediatorDepository {

	/**
	 * Weak references let a registered mediator be garbage-collected without being unregistered;
	 * cleared entries stay until the next refresh pass removes them.
	 */
	private static final List<WeakReference<BrokerAvailabilityMediator>> DEPOSIT_REF_LIST;

	static {
		PTSManager.addListener(new SharedListener());
		DEPOSIT_REF_LIST = new ArrayList<WeakReference<BrokerAvailabilityMediator>>();
	}

	private BrokerAvailabilityMediatorDepository() {
	}

	static void deposit(final BrokerAvailabilityMediator mediator) {
		synchronized (DEPOSIT_REF_LIST) {
			DEPOSIT_REF_LIST.add(new WeakReference(mediator));
		}
	}

	private static void refreshMediators() {
		synchronized (DEPOSIT_REF_LIST) {
			for (Iterator<WeakReference<BrokerAvailabilityMediator>> modelRefIter = DEPOSIT_REF_LIST.iterator(); modelRefIter.hasNext();) {
				WeakReference<BrokerAvailabilityMediator> ref = modelRefIter.next();
				BrokerAvailabilityMediator mediator = ref.get();
				if (mediator == null) {
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the loop.
					modelRefIter.remove();
				} else {
					// refresh runs while the list lock is held, so a concurrent deposit waits
					// until the whole pass ends.
					mediator.refresh();
				}
			}
		}
	}

	private static void handleAlgorithmLoaded(final String algorithmName) {
		refreshMediators();
	}

	private static void handleAlgorithmRemoved(final String algorithmName) {
		refreshMediators();
	}

	private static class SharedListener extends AlgorithmEventAdapter {
		@Override
		public void algorithmLoaded(final AlgorithmEvent ae) {
			// Events of any other algorithm type are ignored.
			if (1 == ae.getAlgorithmType()) {
				handleAlgorithmLoaded(ae.getAlgorithmName());
			}
		}

		@Override
		public void algorithmRemoved(final AlgorithmEvent ae) {
			if (1 == ae.getAlgorithmType()) {
				handleAlgorithmRemoved(ae.getAlgorithmName());
			}
		}
	}

}
