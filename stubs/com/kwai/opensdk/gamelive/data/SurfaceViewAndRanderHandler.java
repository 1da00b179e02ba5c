/*
 * Stand-in for the maker's game live-streaming library (com.kwai.opensdk.gamelive), which no public
 * registry serves. Written from the project's calls only: this build has no live service, so a live
 * start answers that it failed.
 */
package com.kwai.opensdk.gamelive.data;

public class SurfaceViewAndRanderHandler {
}
