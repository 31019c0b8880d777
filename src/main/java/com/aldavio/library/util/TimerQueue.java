package com.aldavio.library.util;

import com.indigo.utils.Log;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

/**
* The queue class that can add and remove items from the queue.
* It also has the capacity to 'die' when it reaches its maximum number of elements
* or size and dispose the oldest element. Hence it is named a Timer Queue
*/
public class TimerQueue<T>
implements Iterable
{
	/** MaxLife of the object is for the value specified by this variable	*/
	private int maxLife = -1;
	/**	Maximum size of the queue */
	private int maxSize = -1;

	/**
	* The queue is nothing but a chain of nodes.
	* The head and tail are just for variables to easily reference the queue
	*/	
	private Node<T> head;
	private Node<T> tail;

	/**	Size of the current queue */
	private int currentSize = 0;

	/** Creation time of the oldest Queue element in the the queue */
	private long oldestNodeCreationTime = -1;

	/**
	* The timer that monitors the elements of the queue will reside here
	*/ 
	private Timer queueMonitorTimer;

	/**	Boolean flag used by Iterator */
	boolean modified = false;

	/**
	* Constructor
	* @param maxLife - maximum life in milliseconds
	* @param maxSize - maximum length of the queue
	*/
	public TimerQueue( int maxLife, int maxSize )
	{
		// Either limit set to -1 turns that check off. maxLife -1 means resetTimer never starts a
		// timer, and maxSize -1 never equals currentSize, which starts at 0 and only counts up
		// from there.
		this.maxLife = maxLife;
		this.maxSize = maxSize;

	/*
	* Initialize the head and tail to null
	*/
		tail = null;
		head = null;

	}

	/**
	* Constructor
	* The default life and maxSize will be set to -1 meaning they can live and grow
	* forever (Using even MAX_INT for these values does not help as they will be
	* reached during a serious run).
	*/
	public TimerQueue()
	{
		this(-1, -1);
	}

	/**
	* Adds the data to the end of the queue
	* In case the queue is full it will remove the head which is the oldest node in the queue and then
	* adds the new node
	*/
	public synchronized void add(T data )
	{
		/*
		* If adding to this queue leads to an overflow then first
		* remove the oldest element from the queue and restart the timer for the next element to expire
		*/
		if(currentSize == maxSize)
		{
			// Only equality is tested, so the queue never goes past maxSize. With maxSize 10, the
			// eleventh add pops the head first and the size stays at 10.
			Log.notice(getClass().getName(), "add",
					"Removing the oldest node : "+head+
					" from the Queue as the queue has reached its maximum length. New data : "+data);
			pop();
		}	

		Node<T> node = new Node<T>( data );

	/*
	* Handle the case where the queue is empty.
	* Create the queue, start the timer for the current node
	*/
		if( head == null )
		{
			// The first node into an empty queue starts the expiry timer from its own creation
			// time.
			tail = node;
			head = node;

		/*
		* Get the creation time of this node
		*/
			oldestNodeCreationTime = head.getCreationTime();
			// The timer is started here only when the queue was empty. After that, pop reschedules
			// it for each new head.
			resetTimer();	
		}
		else
		{
		/*
		* Append the new node to the queue
		* Set the newly added node to be the tail now
		*/
			tail.setNext( node );
			// The back links let a tail or middle node be unlinked without walking the chain.
			node.setPrev( tail );
			tail = node;
		}

		currentSize++;
		// Any open iterator throws ConcurrentModificationException on its next hasNext or next
		// call.
		modified = true;
		Log.notice(getClass().getName(), "add",
				"Current size of the un-assigned queue after adding = "+currentSize);
	}

	/**
	* Remove the first element in the current queue & returns it
	* Reset the timer to start off for the next element
	*/
	public synchronized T pop()
	{
		if( head == null )
			return null;

		// Popping an empty queue returns null and leaves the size alone.
		Node<T> temp = head;
		Log.notice(getClass().getName(), "pop",
				"Removing the node : "+temp);

		/*
		* If the queue has more than one node then move the head to the next node
		*/
		if( head.next != null )
		{
			// The next expiry is measured from the new head's creation time. With maxLife 60000
			// and a head created 45000 ms ago, the timer fires in 15000 ms.
			head = head.next;
			head.prev = null;
			/*
			* Get the creation time of this node
			*/
		oldestNodeCreationTime = head.getCreationTime();
			// Reset the timer for the next node
			resetTimer();
		}
		else 
		{
			/*
			* If there is only one node just remove that one and set the head
			* and tail to be null
			*/ 
			tail = null;
			head = null;
			// -1 means there is no oldest node. The next add into the empty queue sets it again
			// and restarts the timer.
			oldestNodeCreationTime = -1;
			if( queueMonitorTimer != null )
				queueMonitorTimer.cancel();
		}

		currentSize--;
		modified = true;
		Log.notice(getClass().getName(), "pop",
				" Current size of the un-assigned queue after popping = "+currentSize);
		return temp.data;
	}

	/**
	* @param node node to be removed 
	* @return element that was removed
	*/
	private synchronized T remove(Node<T> node)
	{
		T data = null;
		// is it a head
		if(node == head)
		{
			// Removing the head goes through pop, so the expiry timer moves on to the new head.
			return pop();
		}
		else if(node == tail) /*tail*/
		{
			// Removing the tail or a middle node leaves the head, and so the pending expiry,
			// unchanged.
			Log.notice(getClass().getName(), "remove",
					"Removing the tail : "+tail);
			data = tail.data;

			tail = tail.prev;
			tail.next = null;
			currentSize--;
	
			return data;
		}	
		else/*middle node*/
		{
			Log.notice(getClass().getName(), "remove",
					"Removing the node : "+node);
			data = node.data;

			Node<T> next = node.next;
			Node<T> prev = node.prev;

			prev.next = next;
			next.prev = prev;
			currentSize--;

			return data;

		}	
	}

	/**
	* Resets the timer for the next node to expire
	*/
	private synchronized void resetTimer()
	{
		if( maxLife == -1 )
			return;

		// Only one Timer, and so one background thread, follows the current head. The old one is
		// cancelled before a new one is made.
		if( queueMonitorTimer != null )
			queueMonitorTimer.cancel();

		queueMonitorTimer = new Timer("QueueMonitorTimer");

		// Decide on the delay to start the timer for
		long currentTimeInMillis = System.currentTimeMillis();
		long timeElapsedOfTheOldestNode = currentTimeInMillis - oldestNodeCreationTime;

		// With maxLife 60000 and an oldest node created 70000 ms ago, this is -10000, so the node
		// is popped at once.
		long timeBeforeTheOldestNodeReachesMaxLife = maxLife - timeElapsedOfTheOldestNode;
		
		/*
		* Now since None of the events can arrive with time stamp in the future
		*  pop the element if and only if the event time is older than now
		*/
		if(timeBeforeTheOldestNodeReachesMaxLife <= 0)
		{
			// The expired head is popped at once on the timer thread, so a run of already-expired
			// nodes is drained one task at a time.
			Log.notice(getClass().getName(), "resetTimer",
					"Removing the node from the queue as its life has already expired "+head);
			queueMonitorTimer.schedule( new TimerQueueTask(), 0);
			return;
		}

		Log.notice(getClass().getName(), "resetTimer",
				"Resetting the timer for "+timeBeforeTheOldestNodeReachesMaxLife+
				"ms later for node "+head);
		// The task pops, and pop then schedules the next head. This keeps one pending task per
		// queue.
		queueMonitorTimer.schedule( new TimerQueueTask(), timeBeforeTheOldestNodeReachesMaxLife);
	}

	/**
	* Reference to the First element in the queue
	*/
	public synchronized Node<T> getHead()
	{
		return head;
	}		
	
	/**
	* Clears the queue and the timer.
	*/
	public synchronized void clear()
	{
		Log.notice(TimerQueue.class.getName(), "clear",
				"Clearing  Timer Queue");

		if(queueMonitorTimer!=null)
		{
			// Cancelling the timer stops a pending task from popping after the queue has been
			// emptied.
			queueMonitorTimer.cancel();
		}

		// start from the beginning of the chain and set head to null
		Node current = head, temp = null;
		while(current!=null)
		{
			temp = current.next;
			current = null;
			current = temp;
		}
		current = head = null;
		tail = null;
		currentSize = 0;
		oldestNodeCreationTime = -1;

		modified = true;
	}
	
	/**
	* Returns the iterator
	*/	
	public synchronized Iterator<T> iterator()
	{
		return new TimerQueueIterator<T>(this);
	}

	/**
	* Private class that represents the node in the queue
	*/
	private static class Node<E>
	{
		/**	Reference to the next node in the queue */
		private Node<E> next;
		/**	Reference to the previous node in the queue */
		private Node<E> prev;

		/**	Creation time of the node */
		private long creationTime;

		/**	The data stored in this node	*/
		private E data;		

		/**
		* Constructor
		*/
		public Node(E data)
		{
			this.data = data;
			creationTime = System.currentTimeMillis();
		}

		/**
		* Returns the data stored in this node
		*/
		public E getData()
		{
			return data;
		}

		/**
		* Returns the reference to the next node
		*/
		public Node<E> getNext()
		{
			return next;
		}

		/**
		* Returns the reference to the prev node
		*/
		public Node<E> getPrev()
		{
			return prev;
		}

		/**
		* Sets the next node
		* @param nextNode next node in the chain
		*/
		private void setNext(Node<E> nextNode)
		{
			this.next = nextNode;
		}

		/**
		* Sets the prev node
		* @param nextNode previous node in the chain
		*/
		private void setPrev(Node<E> nextNode)
		{
			this.prev = nextNode;
		}

		/**
		* Creation time of this node
		* @return time in millis
		*/
		private long getCreationTime()
		{
			return this.creationTime;
		}

		/**
		* Fetches the string representation of the data
		*/
		public String toString()
		{
			// A null element makes this throw NullPointerException.
			return data.toString();
		}
	};

	/**
	* Iterator for the timer queue
	*/
	private static class TimerQueueIterator<T>
	implements java.util.Iterator
	{
		TimerQueue<T> queue = null;
		Node<T> currentNode = null;
		Node<T> prevNode = null;

		/**
		* Constructor
		* Sets the current pointer to start
		* Initializes the modified status of the queue
		* @param queue
		*/
		public TimerQueueIterator(TimerQueue<T> queue)
		{
			this.queue = queue;
			this.currentNode = queue.head;
			// The flag is shared by the queue, so creating an iterator clears changes recorded
			// before it. Only changes made after the latest iterator was created are detected.
			queue.modified = false;
		}

		/**
		* Checks if the current node has the next element
		* Also checks if the queue was modified while iterating
		* @return true if has next else false
		* @exception if modified instance variable is true
		*/
		public boolean hasNext()
		{
			// This locks the queue itself, the same monitor its synchronized methods use, so no
			// add or pop can run between the check and the read.
			synchronized(queue)
			{
				if(queue.modified)
				throw new ConcurrentModificationException("timer queue modified in the middle of iteration");
				return (currentNode != null);
			}
		}

		/**
		* Retrieves the next element after checking that
		* the queue was modified or not.
		* @return next element
		* @exception if modified instance variable is true or no element is present
		*/
		public T next()
		{
			synchronized(queue)
			{
				if(queue.modified)
				throw new ConcurrentModificationException("timer queue modified in the middle of iteration");
				// hasNext takes the same monitor again, which Java allows because monitors are
				// reentrant.
				if(!hasNext())
					throw new NoSuchElementException("No more elements in the iterator");

				T data = currentNode.data;
				prevNode =  currentNode;
				currentNode = currentNode.next;

				return data;
			}
		}

		/**
		* Removes the node last returned by next()
		* @exception if next() was not called before this call
		*/
		public void remove()
		{
			synchronized(queue)
			{
				// if you call remove previously then the previous node will be null
				if(prevNode == null)
					throw new IllegalStateException("Cannot call remove without calling next()"+
							"/Cannot call remove twice without calling next");
				// The modified flag is kept as it was (removing the head goes through pop, which sets
				// it), so this iterator stays usable after removing.
				boolean modified = queue.modified;
				queue.remove(prevNode);
				queue.modified = modified;

				// Clearing prevNode makes a second remove without a next call throw
				// IllegalStateException.
				prevNode = null;
			}
		}
	}

	/**
	* Timer task that will carry on the plan for the element to be removed
	*/
	private class TimerQueueTask
	extends TimerTask
	{
		/**
		* When the task is run just pop the element
		* The reset of the queue is handled by the pop method
		*/
		public void run()
		{
			// This runs on the Timer's own thread. pop is synchronized, so it is serialised with
			// add and the iterator.
			TimerQueue.this.pop();
		}
	}

	public static void main(String args[]) throws Exception
	{
		int maxLife = 60*1000; // 60 secs
		int maxSize = 10;
		

		System.out.println("************** Test 1 *******************");
		TimerQueue<String> queue = new TimerQueue<String>(-1, maxSize);
		
		for(int i = 0; i < 10; i++)
		{
			queue.add(i+"");
			Thread.sleep(1000);
		}

		System.out.println("************** Test 2 *******************");
		Node<String> head = queue.head;
		Node<String> current = head;

		while(current!=null)
		{
			System.out.print("->");
			System.out.print(current);
			current = current.next;
		}
		System.out.println();
		// the queue is full, so this pushes out the oldest node
		System.out.println("************** Test 3 *******************");
		queue.add("10");
		System.out.println("************** Test 4 *******************");
		queue.pop();

		System.out.println("************** Test 5 *******************");
		System.out.println("************** Iterate *******************");
		Iterator<String> iter = queue.iterator();
		while(iter.hasNext())
		{
			System.out.println(iter.next());
		}

		System.out.println("************** Test 6 *******************");
		System.out.println("************** Remove the last element using iterator*******************");
		// After a full iteration, the last element returned is the tail, so this removes the tail.
		iter.remove();

		System.out.println("************** Remove any element using Node's*******************");
		queue.remove(queue.head.next.next);
		head = queue.head;
		current = head;

		while(current!=null)
		{
			System.out.print("->");
			System.out.print(current);
			current = current.next;
		}
		System.out.println();


		System.out.println("************** Test 7 *******************");
		queue = new TimerQueue<String>(maxLife, maxSize);

		for(int i = 0; i < 10; i++)
		{
			queue.add(i+"");
			Thread.sleep(1000);
		}
	}

}
