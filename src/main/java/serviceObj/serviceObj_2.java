/*
 * Plain holder for one service's description: a numeric service id, name, type, genre id, MIME
 * type, program id and a string id. The fields are public and can be read or written directly or
 * through the matching getters and setters. None of those getters or setters checks or converts a
 * value.
 */
package serviceObj;

public class serviceObj_2
{

            /**
             * Numeric ids start at -1 and strings at null, and they stay that way until a
             * constructor argument or setter replaces them.
             */
            public int serviceId = -1;
            public String name = null;
            public String type = null;
            public int genreId = -1;
            public String mimeType = null;
            public int progId = -1;
            public String spId = null;

            /**
             * Arguments map in order to serviceId, name, type, genreId, mimeType, progId and spId;
             * the string arguments are stored as references.
             */
            public serviceObj_2 (int id,
                                 String n,
                                 String t,
                                 int g,
                                 String mime,
                                 int pr,
                                 String s)
            {
                serviceId = id;
                name = n;
                type = t;
                genreId = g;
                mimeType = mime;
                progId = pr;
                spId = s;
            }


            /**
             * Leaves every field at its starting value so it can be filled in later through the
             * setters.
             */
            public serviceObj_2 ()
            {
            }


            public void setServiceId (int id)
            {
                serviceId = id;
            }


            public void setName (String s)
            {
                name = s;
            }


            public void setType (String s)
            {
                type = s;
            }


            public void setGenreId (int i)
            {
                genreId = i;
            }


            public void setMimeType (String s)
            {
                mimeType = s;
            }


            public void setProgId (int i)
            {
                progId = i;
            }


            public void setSpId (String s)
            {
                spId = s;
            }


            public int getServiceId ()
            {
                return (serviceId);
            }


            public String getName ()
            {
                return (name);
            }


            public String getType ()
            {
                return (type);
            }


            public int getGenreId ()
            {
                return (genreId);
            }


            public String getMimeType ()
            {
                return (mimeType);
            }


            public int getProgId ()
            {
                return (progId);
            }


            public String getSpId ()
            {
                return (spId);
            }
}
