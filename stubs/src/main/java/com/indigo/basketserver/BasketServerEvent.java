/*
 * Stand-in for the host platform's basket server event (com.indigo.basketserver.BasketServerEvent);
 * the library only names the type.
 */
package com.indigo.basketserver;

public class BasketServerEvent {
}
