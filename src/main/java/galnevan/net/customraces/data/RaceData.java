package galnevan.net.customraces.data;

/**
 * One race as written in the race settings. Scales of 0 or less are unset.
 */
public class RaceData {
    public String id;
    public String wereModelPath;
    public String wereTexturePath;
    public String wereAnimationPath;
    public boolean enableWereRace;
    public float baseScale;
    public float widthScale;
    public float heightScale;
    public float wereWidthScale;
    public float wereHeightScale;
}
