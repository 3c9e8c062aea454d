// Stand-in for the ESB host API: a JMS queue as an administered object, by name. Keeps what it is given; it is bound in JNDI
// by value.
package progress.message.jclient;

import java.io.Serializable;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class Queue implements Referenceable, Serializable
{
    private static final long serialVersionUID = 1L;
    private String queueName;

    public String getQueueName()
    {
        return queueName;
    }

    public void setQueueName(String queueName)
    {
        this.queueName = queueName;
    }

    public Reference getReference()
    {
        Reference reference = new Reference(getClass().getName());
        reference.add(new StringRefAddr("queueName", queueName));
        return reference;
    }
}
