/*
 * Marker subtype of Extension that adds no members, so only its type sets implementers apart.
 */
package fenronia.security.classification;

public interface ImmutableExtension extends Extension {
}
