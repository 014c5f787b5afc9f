/*
 * Empty marker interface that declares no members, so implementing it only tags a type.
 */
package coroutine.support;

import kotlin.SinceKotlin;

@SinceKotlin(version = "1.3")
public interface SuspendMarker 
{
}
