package midi;

/**
 * The class MidiDevice is extended by MidiOutDevice, which defines
 * methods for handling output to MIDI devices.
 *
 */
public abstract class MidiDevice
{
    //
    // Data members
    //

    /** Identifier of MIDI device */
    protected int deviceId;
    /**
     * Zero means not open; Open, Close and Out test this value before calling the driver.
     */
    protected int deviceHandle = 0;

    /** Midi status codes for "one-beat" messages. */
	public static final int 
                  MidiNoteOff          = 0x80    // Data bytes note and velocity
                , MidiNoteOn           = 0x90    // Data bytes note and velocity
                , MidiKeyAftertouch    = 0xa0    // Data bytes key and value
                , MidiControlChange    = 0xb0    // Data bytes cc # and value
                , MidiProgramChange    = 0xc0    // Data byte new pg num
                , MidiChannelAftertouch= 0xd0
                , MidiPitchBend        = 0xe0    // Data bytes LSB, MSB
                , MidiSysEx            = 0xf0
                , MidiMTCQuarterFrame  = 0xf1
                , MidiSongPositionPtr  = 0xf2
                , MidiSongSelect       = 0xf3
                , MidiTuneRequest      = 0xf6
                , MidiEndSysEx         = 0xf7
                , MidiTimingClock      = 0xf8
                , MidiStart            = 0xfa
                , MidiContinue         = 0xfb
                , MidiStop             = 0xfc
                , MidiActiveSense      = 0xfe
                , MidiSystemReset      = 0xff
                , MidiSystemMessage    = 0xf0
                  ;

    /* Return Code Constants */
	public static final int MMSYSERR_NOERROR      = 0;
	/**
	 * Return codes of the native calls; MMSYSERR_NOERROR (0) is the only success value, and the
	 * MIDI-specific codes start at 64.
	 */
	public static final int MMSYSERR_ERROR        = 1;
	public static final int MMSYSERR_BADDEVICEID  = 2;
	public static final int MMSYSERR_NOTENABLED   = 3;
	public static final int MMSYSERR_ALLOCATED    = 4;
	public static final int MMSYSERR_INVALHANDLE  = 5;
	public static final int MMSYSERR_NODRIVER     = 6;
	public static final int MMSYSERR_NOMEM        = 7;
	public static final int MMSYSERR_NOTSUPPORTED = 8;
	public static final int MMSYSERR_BADERRNUM    = 9;
	public static final int MMSYSERR_INVALFLAG    = 10;
	public static final int MMSYSERR_INVALPARAM   = 11;
	public static final int MMSYSERR_HANDLEBUSY   = 12;
	public static final int MIDIERR_UNPREPARED    = 64;
	public static final int MIDIERR_STILLPLAYING  = 65;
	public static final int MIDIERR_NOMAP         = 66;
	public static final int MIDIERR_NOTREADY      = 67;
	public static final int MIDIERR_NODEVICE      = 68;
	public static final int MIDIERR_INVALIDSETUP  = 69;
	public static final int MIDIERR_BADOPENMODE   = 70;
	public static final int MIDIERR_DONT_CONTINUE = 71;

    /** Constant 0xFFFFFFFF ( < 0) causes MIDI mapper to be used
     */
    public static final int MIDI_MAPPER = -1;

    //
    // Methods
    //

    /**
     * The default constructor always generates an exception
     *
     * @throws MidiBadDeviceException
     *                      (Always thrown)
     */
    private MidiDevice() throws MidiBadDeviceException {
        // Only this class can call it, so subclasses must go through the constructor that takes a
        // device ID.
        throw new MidiBadDeviceException("Device ID not specified");
    }

    /**
     * The ordinary protected constructor -- only subclasses should
     * be constructed directly.
     *
     * @param deviceId      The ID of the specific MIDI hardware device to be used
     * @throws MidiBadDeviceException
     *                      Thrown if the ID is negative and not MIDI_MAPPER
     *
     */
    protected MidiDevice(int deviceId)
       throws MidiBadDeviceException
    {
        // -1 (MIDI_MAPPER) is the only negative ID allowed, so -2 throws. No upper bound is
        // checked here; MidiOutDevice.Open compares the ID with the device count.
        if ((deviceId < 0) && (deviceId != MIDI_MAPPER))
                throw new MidiBadDeviceException(deviceId);
        // The ID is kept as given, and Open uses it later.
        this.deviceId = deviceId;
    }

    /**
     * Close this device. This is an abstract method that will be implemented
     * in the subclass for output and input-specific behavior.
     *
     * @throws MidiException
     *                      Conditions defined in the subclass
     */
    public abstract void Close() throws MidiException;

    /**
     * Open this device. This is an abstract method that will be implemented
     * in the subclass for output and input-specific behavior.
     *
     * @throws MidiException
     *                      Conditions defined in the subclass
     */
    public abstract void Open() throws MidiException;
}
