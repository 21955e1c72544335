package sections;

/** A home-page section; no field of it is read. */
public class SectionItem {
}
