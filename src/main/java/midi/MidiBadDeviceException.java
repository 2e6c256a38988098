package midi;

/**
 * An exception caused by an attempt to access a nonexistent MIDI device.
 *
 */
public class MidiBadDeviceException extends MidiException
{
    public MidiBadDeviceException() {}
    /**
     * The message goes through MidiException, so ID -5 reads "MIDI error: Invalid device ID -5".
     */
    public MidiBadDeviceException(int id) {super("Invalid device ID " + id);}
    public MidiBadDeviceException(String include) {super(include);}
}
