package sections;

/** A home-page section; no field of it is read in this build. */
public class SectionItem {
}
