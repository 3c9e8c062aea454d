// Stand-in for the ESB host API: a JMS connection factory as an administered object: where the broker is and the default
// credentials. Keeps what it is given; it is bound in JNDI by value.
package progress.message.jclient;

import java.io.Serializable;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class ConnectionFactory implements Referenceable, Serializable
{
    private static final long serialVersionUID = 1L;
    private String brokerURL;
    private String defaultUser;
    private String defaultPassword;
    private boolean faultTolerant;

    public String getBrokerURL()
    {
        return brokerURL;
    }

    public void setBrokerURL(String brokerURL)
    {
        this.brokerURL = brokerURL;
    }

    public String getDefaultUser()
    {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser)
    {
        this.defaultUser = defaultUser;
    }

    public void setDefaultPassword(String defaultPassword)
    {
        this.defaultPassword = defaultPassword;
    }

    public boolean isFaultTolerant()
    {
        return faultTolerant;
    }

    public void setFaultTolerant(boolean faultTolerant)
    {
        this.faultTolerant = faultTolerant;
    }

    public Reference getReference()
    {
        Reference reference = new Reference(getClass().getName());
        reference.add(new StringRefAddr("brokerURL", brokerURL));
        return reference;
    }
}
