/*
 * A BlockScope subtype with no members, giving IwsUpdateScheduler its own injectable readiness
 * scope.
 */
package com.cylavel.mfm.iws;

import com.cylavel.common.system.BlockScope;

public class IwsRuntime extends BlockScope {
}
