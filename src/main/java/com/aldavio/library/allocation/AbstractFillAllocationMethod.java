/*
 * Empty abstract base for IFillAllocationMethod; it adds no state or behaviour of its own.
 */
package com.aldavio.library.allocation;

public abstract class AbstractFillAllocationMethod implements IFillAllocationMethod
{
}
