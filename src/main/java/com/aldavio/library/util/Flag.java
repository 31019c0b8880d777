package com.aldavio.library.util;

/**
 * An enumerated type, which may be used to set or clear a flag into a  {@link Flags} object.
 * As convenience, this interface does not define any methods, but instances should behave as described.
 * <ul>
 *   <li/>{@link #getShortName()} should give a short version of constant suitable for
 *   use in situations such as requirement names in situations such as file names.
 *   <li/>{@link #getName()} should give a longer friendlier name for flags, that the end user
 *   should understand. Use of {@link Constant#getShortName()} is a good idea to aid with
 *   customization of short names.
 * </ul>
 * <h4>Example</h4>
 * 
 * This is how the pattern works. Given a flag:
 * 
 * <pre>
 * public class DummyFlag implements Flag {
 * 
 *     private int id;
 *     private String shortName;
 * 
 *     private DummyFlag(int id, String shortName) {
 *         this.id = id;
 *         this.shortName = shortName;
 *     }
 * 
 *     public int getId() {
 *         return id;
 *     }
 * 
 *     public String getName() {
 *         return shortName;
 *     }
 * 
 *     public String getShortName() {
 *         return shortName;
 *     }
 * }
 * </pre>
 * 
 * <h4>Example</h4>
 * 
 * This is how the pattern works.
 * 
 * <pre>
 *  private static final DummyFlag DRILL = new DummyFlag(1, &quot;DRILL&quot;);
 *  private static final DummyFlag GRIND = new DummyFlag(2, &quot;GRIND&quot;);
 * 
 *  Flags flags = new SimpleFlags();
 *  flags.set(DRILL, true);
 *  System.out.println(flags.get(DRILL));
 *  System.out.println(flags.get(GRIND));
 * 
 * </pre>
 * 
 * 
 * 
 * @see Constant
 * @see Flags
 */
public interface Flag extends Constant {

}
