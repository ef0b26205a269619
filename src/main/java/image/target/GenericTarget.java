package image.target;

import app.image.LoadResult;

import loader.Target;

/**
 * Generic {@link Target} that also provides a target for the wrapped load result.
 */
public interface GenericTarget<T> extends Target<T> {

    /**
     * Returns a target that receives the LoadResult wrapping a T.
     */
    Target<LoadResult<T>> toResponseTarget();
}
