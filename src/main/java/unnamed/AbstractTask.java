/*
 * Defines a base for tasks that carry a kind, flags and payload bytes.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public abstract class AbstractTask {

	public byte kind;
	
	public byte flags;
	
	public byte[] payload;

	public abstract void execute() throws UnsupportedEncodingException;
}
