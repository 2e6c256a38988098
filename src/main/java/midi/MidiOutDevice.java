package midi;

import netscape.security.PrivilegeManager;

/**
 * This class defines methods for handling I/O to MIDI output devices,
 * and some related constants and data.
 *
 */
public class MidiOutDevice extends MidiDevice implements MidiOut
{
    //
    // Data members
    //
    
    // Use the JDirect interface on the Microsoft VM, or JNI otherwise. True if either one is ready.
    static boolean interfaceLoaded = false, JDirect = false;
    
    static {
	// Compares the first 9 characters of the vendor with "Microsoft", ignoring case. On that VM
	// the JDirect natives are marked ready and no library is loaded.
	if (System.getProperty("java.vendor", "").regionMatches(true, 0, "Microsoft", 0, 9)) 
	    { JDirect = true; interfaceLoaded = true;}
	else {
	    // load the "javamidi" native library which encapsulates the midi functions
	    try {PrivilegeManager.enablePrivilege("UniversalLinkAccess");} catch(Exception _e) {}
	    // If loading fails, interfaceLoaded stays false, so GetNumDevices returns -1 and Reset
	    // does nothing.
	    try {
	        System.loadLibrary("javamidi");
	        interfaceLoaded = true; 
	        System.err.println("javamidi.dll loaded");
	    } catch (UnsatisfiedLinkError e) {
	        System.err.println("javamidi.dll not found (" + e + ")");
	    } catch (Exception e) {
	    	System.err.println("Problem loading javamidi library (maybe a Security Manager problem) : " + e);
	    }
	}
    }

    //
    // Methods
    //

    /**
     * Constructor with no device ID (uses device 0)
     *
     * @throws MidiException        Incorporates MidiBadDeviceException
     */
    public MidiOutDevice() throws MidiException {
        this(0);
    }

    /**
     * Constructor specifying device ID
     *
     * @param deviceId      The ID of the specific MIDI hardware device to be used
     * @throws MidiBadDeviceException
     *                      Thrown if the ID is negative and not MIDI_MAPPER
     * @throws MidiException        Incorporates MidiBadDeviceException
     */
    public MidiOutDevice(int deviceId)
       throws MidiException
    {
        super(deviceId);
    }

    /**
     * Close the specified MIDI output device. Does nothing if the device
     * is not open.
     *
     * @throws MidiException   If the native close returns an error code.
     */
    public synchronized void Close()
       throws MidiException
    {
        // A closed device returns quietly, so Close can be called more than once.
        if (deviceHandle == 0) {
            return; // mimic behavior of Windows API
        }
        // Stops output and restores controller defaults before the handle is released.
        Reset();
        int rtn;
        // The JDirect call takes the handle; the JNI call takes no handle argument.
        if (JDirect) rtn = midiOutClose(deviceHandle);
        else rtn = MidiOutClose();
        // The handle is cleared only on success, so after a failed close the device is still
        // marked open and Close can be tried again.
        if (rtn == MMSYSERR_NOERROR) deviceHandle = 0;
        else throw new MidiException(rtn);
    }

    /**
     * Returns the number of MIDI output devices present in the system.
     *
     * @return              The number of output devices, or -1 if no interface is loaded.
     */
    public static int GetNumDevices() {
        // -1 means neither interface is ready, which is distinct from a count of 0 devices.
        if (interfaceLoaded)
            if (JDirect) return midiOutGetNumDevs();
            else return MidiOutGetNumDevs();
        else return -1;
    }

    protected native int MidiOutClose();
    protected static native int MidiOutGetNumDevs();
    protected native int MidiOutOpen();
    protected native int MidiOutReset();
    protected native int MidiOutShortMsg(int MidiMsg);

    /**
     * Open the device associated with the ID given at construction.
     *
     * @throws MidiException   Incorporates MidiBadDeviceException if an attempt is made to access a nonexistent device.
     */
    public void Open()
       throws MidiException
    {
        if (deviceHandle != 0)
            return; // mimic behavior of Windows API
        // With 2 devices, IDs 0 and 1 pass and 2 throws. With no interface the count is -1, so
        // every ID but MIDI_MAPPER throws. MIDI_MAPPER skips the count check.
        if ((GetNumDevices() <= deviceId) && (deviceId != MIDI_MAPPER))
            throw new MidiBadDeviceException();
        int rtn;
        if (JDirect) {
        	// A one-element array is the out-parameter for the handle that the native open fills
        	// in.
        	int[] iHandle = new int[1];
        	iHandle[0] = 0x8262F600;
            rtn = midiOutOpen(iHandle, deviceId, 0, 0, 0);
            deviceHandle = iHandle[0];
        }
        else rtn = MidiOutOpen();
        if (rtn != MMSYSERR_NOERROR)
           throw new MidiException(rtn);
    }

    /**
     * Play a short MIDI message
     *
     * @param MidiMsg       MIDI message encoded as an integer
     * @throws MidiDeviceNotOpenException
     *                      If device not opened
     * @throws MidiException Incorporates MidiException if a MIDI error occurs
     */
    public synchronized void Out(int MidiMsg)
        throws MidiException
    {
        // Messages are refused until a handle has been set.
        if (deviceHandle == 0)
           throw new MidiDeviceNotOpenException();
        // The status sits in the low byte, so every system status from 0xF0 to 0xFF is refused,
        // not only SysEx. Note-on 0x90 passes.
        if ((MidiMsg & MidiSysEx) == MidiSysEx)
           throw new MidiException("SysEx messages not supported in this version");
        int rtn;
        // Packing follows midiOutShortMsg: status, first data byte, then second data byte,
        // starting from the low byte. Note-on on channel 1 with key 60 and velocity 100 is
        // 0x643C90.
        if (JDirect) rtn = midiOutShortMsg(deviceHandle, MidiMsg);
        else rtn = MidiOutShortMsg(MidiMsg);
        if (rtn != MMSYSERR_NOERROR)
            throw new MidiException(rtn);
    }

    /**
     * Reset output device.  This stops the output device and returns all
     * controllers to their default settings.
     *
     */
    public void Reset()
    {
        // Checks only that an interface is loaded, not that the device is open.
        if (interfaceLoaded) 
        	if (JDirect) midiOutReset(deviceHandle);
        	else  MidiOutReset();
    }

    /**
     * Play a MIDI System Exclusive buffer. <i>Not yet implemented.</i>
     *
     * @param sysExBuffer   Buffer to be sent
     * @param length        Length of buffer
     * @throws MidiException
     *                      (Always thrown)
     */
    public void SysExOut(byte[] sysExBuffer, int length)
       throws MidiException
    {throw new MidiException("SysExOut not implemented yet");}
    
    // Methodes native pour JDirect (windows only)
    protected static native int midiOutClose(int dwMIDIDevice);
    /**
     * JDirect bindings named after the Windows multimedia functions; handles and device IDs are
     * passed explicitly.
     */
    protected static native int midiOutGetNumDevs();
    protected static native int midiOutOpen(int[] lphMIDIDevice, int uMIDIDevice, int dwCallback, int dwCallbackInstance, int dwFlags);
    protected static native int midiOutReset(int dwMIDIDevice);
    protected static native int midiOutShortMsg(int dwMIDIDevice, int dwMIDIMessage);
}
