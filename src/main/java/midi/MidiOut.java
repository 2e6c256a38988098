package midi;

/**
 * MIDI output methods.
 */
interface MidiOut
{
    /**
     * Play a short MIDI message
     *
     * @param MidiMsg       MIDI message encoded as an integer
     * @throws MidiException
     *                      Conditions defined in the subclass
     */
    public void Out(int MidiMsg) throws MidiException;

    /**
     * Play a MIDI System Exclusive buffer
     *
     * @param sysExBuffer   Buffer to be sent
     * @param length        Length of buffer
     * @throws MidiException
     *                      Conditions defined in the subclass
     */
    public void SysExOut(byte[] sysExBuffer, int length)
        throws MidiException;
}
