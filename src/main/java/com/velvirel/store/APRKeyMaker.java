/*
 * Holds a key string that native code supplies. getK calls native getKey when key is empty, and
 * key itself only changes through setKey.
 */
package com.velvirel.store;

import android.util.Log;

public class APRKeyMaker {

    final static String TAG = "KEYYYYY";
    
    static String keyPart1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq3GrnxRmnEp0AV7EfYhTYLcp5F9AP4caF5wqLI5zJQkA+k71NRMY8HTissYUQH5O0uPaud9";
    static String keyPart2 = "ga89jWoPWJx8eh6QCj7Y3190KK8WsL6ueDZqXLIPjkjiwK7eUgCYE8LpvqTe7PPCI2DgcGnVJKHil5vTXkKDWy";
    static String keyPart3 = "FKx8rHdnaqitVUgP/iMCD/51N/eIiq34kEBYZyhuvTC1BWE+xk+ZMgSg+WuBy8qpMXFbrTtge9bA1/Jkos91dlDCywlVhJSprxsYFwCBr0wIDAQAB";
    static String keyPart4 = "YrQ2FtWWaGkCs9Z9w35B81G/LtZuJtMvbwq8N0FeI/nYJoTbwTCCQrobzUZXlBoO0vQoCWv5qHqpNv";

	
	private static String key = "";
	
	public static String  getK(){
		if (key.length() == 0)
			getKey();
		
		// The parts are joined in the order 1, 2, 4, 3. The check only writes a log line, and key
		// is returned either way.
		if (key.equals(new String(keyPart1 + keyPart2 + keyPart4 + keyPart3)))
			Log.d(TAG, "keys equals!");
		else
			Log.d(TAG, "lenges key jni: "+key.length() + " key: " + new String(keyPart1 + keyPart2 + keyPart4 + keyPart3).length());
		
		return key;
	}
	
	public static void setKey(String key)
	{
		// Stores a copy of the given string.
		APRKeyMaker.key = new String (key);
	}

    public static native void getKey();
}
