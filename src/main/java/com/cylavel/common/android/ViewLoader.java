/*
 * Gives a named type to a two-argument consumer taking a view and a view callback.
 */
package com.cylavel.common.android;

import android.view.View;

import com.cylavel.common.lang.function.BiConsumer;
import com.cylavel.common.lang.function.Consumer;

public interface ViewLoader extends BiConsumer< View, Consumer< View > > {
}
