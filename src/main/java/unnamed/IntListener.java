/*
 * Callback that receives one integer value through onSelect.
 */
package unnamed;

public interface IntListener
{
    void onSelect(int value);
}
