/*
 * Generic wrapper that MessangerOutput.makeDataV5 parses data_enc into before taking out data.
 */
package ir.velsavan.iptv.model;

/** The decoded data_enc of a messenger API answer: {"data":{…}}. */
public class DataOutputV5<T> {
    public T data;
}
