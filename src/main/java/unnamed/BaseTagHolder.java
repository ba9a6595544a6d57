/*
 * Holds one mutable tag field that subclasses read or replace.
 */
package unnamed;

/**
 * Holds the tag that TaggedItem exposes: the end of the name of the manifest entry every
 * installed package archive carries.
 */
public class BaseTagHolder {
    protected String tag = "Manifest.xml";
}
