-- The shipped mission, em16 (ExoMars 2016), as online mode reads it from the archive: the same
-- metadata as missions/em16/mission.xml. Loaded after npsa.sql; re-running it changes nothing.

INSERT INTO mission VALUES ('em16', 'ExoMars 2016', 'urn:esa:psa:context:investigation:mission.em16')
    ON CONFLICT DO NOTHING;
INSERT INTO instrument_host VALUES ('urn:esa:psa:context:instrument_host:spacecraft.tgo', 'tgo',
    'ExoMars Trace Gas Orbiter', 'em16') ON CONFLICT DO NOTHING;
INSERT INTO instrument VALUES ('urn:esa:psa:context:instrument:tgo.cassis', 'cas',
    'Colour and Stereo Surface Imaging System', 'urn:esa:psa:context:instrument_host:spacecraft.tgo')
    ON CONFLICT DO NOTHING;
INSERT INTO instrument VALUES ('urn:esa:psa:context:instrument:tgo.nomad', 'nmd',
    'Nadir and Occultation for Mars Discovery', 'urn:esa:psa:context:instrument_host:spacecraft.tgo')
    ON CONFLICT DO NOTHING;
