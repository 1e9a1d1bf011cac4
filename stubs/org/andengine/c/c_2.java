// Stand-in for the obfuscated engine's IEntity.
package org.andengine.c;

/** A node of the entity tree. */
public interface c_2 {
	/** Detaches a child; true when it was a child of this entity. */
	boolean c(c_2 child);
}
