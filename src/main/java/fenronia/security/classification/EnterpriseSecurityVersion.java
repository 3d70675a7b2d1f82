package fenronia.security.classification;

/** Defines the supported versions of the ESM Classification block library. */
public enum EnterpriseSecurityVersion
{
    /** Version 1.1 **/
    ESM1_1("1.1"),
    /** Version 1.2 **/
    ESM1_2("1.2"),
    /** Version 1.4 **/
    ESM1_4("1.4");

    /** The string representation of the value. */
    private String value;

    /**
     * Model constructor.
     * @param value the string representation of the value.
     */
    EnterpriseSecurityVersion(String value)
    {
        this.value = value;
    }

    /**
     * Returns the string representation of the value.
     * @return the string representation of the value.
     */
    @Override
    public String toString()
    {
        return value;
    }
}
