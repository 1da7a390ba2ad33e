// Small working replacement for AzureFrameLib's HitboxSize: a model's collision box in blocks.
package galnevan.net.azureframelib.model;

public record HitboxSize(float width, float height, float depth) {
}
