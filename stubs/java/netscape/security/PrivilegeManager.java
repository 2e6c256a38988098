package netscape.security;

/**
 * Stand-in for the Netscape browser's privilege API. There is no browser privilege system here,
 * so a request grants nothing and refuses nothing: the caller goes on as if it had been granted.
 */
public final class PrivilegeManager
	{
	public static void enablePrivilege(String privilege)
		{
		}
	}
