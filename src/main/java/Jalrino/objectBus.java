/*
 * Marks itself changed before every notification, so each notifyObservers call reaches the
 * registered observers.
 */
package Jalrino;

import java.util.Observable;

public final class objectBus extends Observable
	{
	public final static String END_OF_MUSIC = "0";
	public final static String BEAT  = "1";

	public void notifyObservers (Object subject) 
		{
		setChanged();
		super.notifyObservers(subject);
		}
	}
