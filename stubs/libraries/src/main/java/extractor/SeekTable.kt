// Re-points extractor.SeekTable to media3's seek map (androidx.media3:media3-extractor 1.5.1).
package extractor

/** media3's seek map. */
typealias SeekTable = androidx.media3.extractor.SeekMap
