package com.aldavio.library.util;

import com.indigo.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Timer-Task which does the Polling for some conditions by implementing an Interface <br/>
 * The Implemented Class of a Pollable Interface, implements the logic of Polling and Cleanup the resources after the Polling is done by
 * implementing Poller Framework
 * 
 */
public class Poller {

	/**
	 * The source being polled
	 */
	private Pollable pollable;

	/**
	 * Interval for Polling, in seconds
	 */
	private long interval;

	/**
	 * Number of Times the Polling to be done
	 */
	private int frequency;

	/**
	 * Timer for Polling
	 */
	private Timer timer;

	/**
	 * Keeps the track of the Number of Times the Poll() is called
	 */
	private volatile int noOfTimes = 0;

	/**
	 * User can make the polling occur continuously until it is stopped.
	 */
	private volatile boolean pollContinuously;

	/**
	 * Non-null once poll(listener) has been called and never cleared, so each Poller runs at most
	 * one polling session; later calls get a failure.
	 */
	private StatusListener statusListener;

	/**
	 * 
	 * @param pollable
	 * @param interval
	 * @param frequency
	 */
	public Poller( final Pollable pollable, final long interval, int frequency ) {
		this.pollable = pollable;
		this.interval = interval;
		this.frequency = frequency;
	}

	/**
	 * if the Polling of a Pollable is not started then this Method will start polling. After successfully completion of Polling once the Polled
	 * Object will be retrieved, else in case of Failures Exceptions be Thrown <br/>
	 * 
	 * @return the Object Retrieved after polling is done
	 * @throws Exception
	 *             in case polling is failed to get the Expected Object.
	 */
	public Object poll() throws Exception {
		BlockingStatusListener bls = new BlockingStatusListener( new Util.LogErrorStatusListener() );
		poll( bls );
    	return bls.block();
	}

	/**
	 * if the poling of a Pollable is not started then this Method will start polling. This Method doesn't wait for the Polling to complete.
	 * 
	 * @see <code>BlockingStatusListener</code> for making this Method as Blocking.
	 * 
	 * @see BlockingStatusListener
	 * @param statusListener
	 */
	public synchronized void poll( final StatusListener statusListener ) {

		if( this.statusListener != null ) {
			String message = "Polling is already started";
			statusListener.failed( message, new Exception( message ) );
		} else {
			try {
				this.statusListener = statusListener;
				pollable.init();
			} catch( final Exception e ) {
				Log.logException( 5, e );
				statusListener.failed( e.getMessage(), e );
				return;
			}
			// The timer starts only after init succeeded; on init failure the listener is told and
			// no polling happens.
			initializeTimer();
		}
	}

	public synchronized Pollable getPollable() {
		return pollable;
	}

	public synchronized long getInterval() {
		return interval;
	}

	public synchronized int getFrequency() {
		return frequency;
	}

	/**
	 * tell the polling listener whether to poll indefinitely for a result. Otherwise it will only poll until one result is found.
	 * 
	 * Any changes made while polling is active will take effect upon the next iteration.
	 * 
	 * @param pollContinuously
	 */
	public synchronized void setPollContinuously( boolean pollContinuously ) {
		this.pollContinuously = pollContinuously;
	}

	public synchronized boolean shouldPollContinuously() {
		return pollContinuously;
	}

	public synchronized Timer getTimer() {
		return timer;
	}

	/**
	 * If cleanup throws, the listener is not notified.
	 */
	public synchronized void cancel() throws Exception {
		cleanup();
		if( statusListener != null ) {
			final String message = "Poller cancelled";
			statusListener.failed( message, new OperationCancelledException( message ) );
		}
	}

	private void initializeTimer() {

		// Checked after init has run, so a non-positive frequency throws out of poll(listener)
		// instead of reaching the listener.
		if( frequency <= 0 ) {
			throw new IllegalArgumentException( "Non-positive Frequency." );
		}

		Log.info( getClass().getName(), "initializeTimer", "Starting Polling for every " + interval + " sec, " );
		timer = new Timer();
		// Delay 0 runs the first attempt at once. The period converts seconds to milliseconds,
		// e.g. interval 5 gives 5000 ms. One Timer thread runs the task, so attempts never
		// overlap.
		timer.scheduleAtFixedRate( new TimerTask() {

			@Override
			public void run() {

				try {

					// Counts every attempt, including ones that return null or throw.
					noOfTimes++;
					Object obj = pollable.poll();

					if( obj != null ) {
						Log.info( getClass().getName(), "initializeTimer", "Retrieved Polled Object : " + obj + " after " + noOfTimes
								+ " attempts" );

						// if we are not polling continuously, return when first
						// result is found

						if( !pollContinuously ) {
							// Cleanup runs before notifying, so the timer is already cancelled
							// when the listener runs. A cleanup exception skips succeeded and is
							// reported by the catch below.
							cleanup();
							statusListener.succeeded( obj );
							return;
						}

						else {
							statusListener.succeeded( obj );
						}
					}
				} catch( final Exception e ) {
					// A failed attempt is reported, but polling continues.
					Log.logException( 5, e.getMessage(), e );
					statusListener.failed( e.getMessage(), e );
				}

				// Reached in continuous mode too, so polling always ends after frequency attempts
				// with a failure report; interval 1 and frequency 10 give at most 10 attempts over
				// about 9 seconds.
				if( ( noOfTimes == frequency ) ) {

					final String message = "Tried Polling " + noOfTimes + " times. Polling Failed";

					Log.error( getClass().getName(), "initializeTimer", message + ", Stopping Timer" );
					// Cleanup errors go to the session listener through the delegate, and the
					// timeout failure below is still reported.
					cleanup( new Util.StatusListenerDelegate( statusListener ) {
						@Override
						public void failed( final Object message, Throwable e ) {
							Poller.this.statusListener.failed( message, e );
						}

					} );
					statusListener.failed( message, new Exception( message ) );
					return;
				}
			}
		}, 0, interval * 1000 );
	}
	
	private void cleanup(StatusListener sl) {
		try {
			cleanup();
		} catch( final Exception e ) {
			Log.error( getClass().getName(), "cleanup", "Failed Cleaning up for the Pollable, " + pollable.getClass() + ", Reason :  "
					+ e.getMessage() );
			Log.logException( 5, e );
			sl.failed(e.getMessage(),e);
		}
	}

	/**
	 * The timer is null if polling never started. Exceptions from pollable.cleanup propagate.
	 */
	private void cleanup() throws Exception {
		if( timer != null ) {
			timer.cancel();
		}
		if( pollable != null ) {
			pollable.cleanup();
		}
	}

	// For Testing
	@SuppressWarnings( "unchecked" )
	public static void main( String[] args ) throws Exception {

		// Test harness: the list is filled on the sixth tick, about 6 seconds in, so a poller
		// trying once a second up to 10 times finds it.
		final List list = new ArrayList();
		Timer timer = new Timer();
		timer.scheduleAtFixedRate( new TimerTask() {
			private int count = 0;

			@Override
			public void run() {

				if( count == 5 ) {
					list.add( new Integer( count ) );
					timer.cancel();
				}
				count++;
			}
		}, 1000, 1000 );

		new Poller( new Pollable() {

			public void init() throws Exception {
			}

			public Object poll() throws Exception {
				return !list.isEmpty() ? list : null;
			}

			public void cleanup() throws Exception {
			}

		}, 1, 10 ).poll( new Util.AbstractStatusListener() {
			public void succeeded( final Object result ) {
				Log.info( getClass().getName(), "main", "Polled Object Retreived : " + result );
			}
		} );
	}
}
