package configdescriptor;

/**
 * The user groups. They come from the host's settings through
 * {@link com.aldavio.configuration.global.UserGroupAccessor}, so this descriptor holds no
 * configuration of its own; its name is the log category of the group look-ups.
 */
public class GroupsConfigDescriptor {
}
