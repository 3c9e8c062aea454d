/*
 * Predicate BeanList applies to each found bean; true keeps it.
 */
package com.galletro.sonic.utilities.mfutils;

public interface Filter {

	public boolean match(Object _item);
}
