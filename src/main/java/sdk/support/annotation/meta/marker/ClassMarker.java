package sdk.support.annotation.meta.marker;

/**
 * Marks a class kept by name.
 */
public @interface ClassMarker {
}
