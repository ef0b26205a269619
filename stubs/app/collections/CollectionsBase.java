// Stand-in for the Kotlin stdlib part class that SetOperations extends (kotlin.collections.SetsKt__SetsKt,
// package-private in the served stdlib, so it can't be extended from here); it holds nothing.
package app.collections;

public class CollectionsBase {
}
