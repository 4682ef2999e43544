package eu.dalvorix.shared.model;

/**
 * The URI of an item; toString() gives its text.
 */
public class AgroURI
{
    private final String uri;

    public AgroURI(String uri)
    {
        this.uri = uri;
    }

    @Override
    public String toString()
    {
        return uri;
    }
}
