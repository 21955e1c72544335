package ir.cytatra.rghapp.messenger.objects;

/** A row of a profile list (declared by ProfileActivity's rowObjects). */
public class ProfileRowObject {
}
