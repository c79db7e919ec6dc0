package sdk.factory;

/**
 * Marks classes that ObjectFactory creates by name.
 */
public @interface FactoryTag {
}
